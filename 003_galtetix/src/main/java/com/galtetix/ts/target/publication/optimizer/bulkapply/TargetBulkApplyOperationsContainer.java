/*
 * Holds one target's pending bulk-apply operations in two hash maps, deletes and inserts, which
 * initContainer creates. Before initContainer runs, and after both clear methods, the maps are
 * null, and isEmpty treats that as empty. next() drains deletes fully before inserts, and
 * resetForNewRetrieval rewinds both maps for another pass. The size, count and threshold checks
 * add up both maps and treat a null map as zero.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.target.publication.TargetMappingContext;

public class TargetBulkApplyOperationsContainer implements MemoryEstimatable
{

    protected static final int fixedOverhead = 0;

    /**
     * These are null until initContainer and are set back to null by the clear methods, so put
     * calls require an initialized, uncleared container.
     */
    private TargetBulkApplyOperationHashMap deletes = null;
    private TargetBulkApplyOperationHashMap inserts = null;

    protected TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata = null;

    private boolean initialized = false;
    /**
     * This flag only ever turns on: once a delete with a null key value is put it stays true, and
     * neither clear method resets it.
     */
    private boolean hasDeleteWithNullKeyValue = false;

    /**
     * The metadata is built at construction, so the byte threshold is read from properties then;
     * subclasses can override createMetadata.
     */
    public TargetBulkApplyOperationsContainer() {
        createMetadata();
    }

    protected void createMetadata() {
        targetBulkApplyOperationsMetadata = new TargetBulkApplyOperationsMetadata();
    }

    public TargetBulkApplyOperationsMetadata getTargetBulkApplyOperationsMetadata() {
        return targetBulkApplyOperationsMetadata;
    }

    private void initHashMaps() {
        deletes = new TargetBulkApplyOperationHashMap();
        inserts = new TargetBulkApplyOperationHashMap();
    }

    public void putDeleteOperation(TargetBulkApplyOperation bulkApplyOperation) {
        deletes.put(bulkApplyOperation);
        if (bulkApplyOperation.isDeleteWithNullKeyValue()) {
            hasDeleteWithNullKeyValue = true;
        }
    }

    public boolean hasDeleteWithNullKeyValue() {
        return hasDeleteWithNullKeyValue;
    }

    public void putInsertOperation(TargetBulkApplyOperation bulkApplyOperation) {
        inserts.put(bulkApplyOperation);
    }

    public TargetBulkApplyOperation removeDeleteOperation(TargetBulkApplyOperation bulkApplyOperation) {
        return deletes.remove(bulkApplyOperation);
    }

    public TargetBulkApplyOperation removeInsertOperation(TargetBulkApplyOperation bulkApplyOperation) {
        return inserts.remove(bulkApplyOperation);
    }

    public TargetBulkApplyOperationHashMap getDeleteOperations() {
        return deletes;
    }

    /**
     * Setting the map to null rather than emptying it is what lets isEmpty report true. Because
     * initialized stays true, addOperation will not recreate the maps.
     */
    public void clearDeleteOperations(){
        deletes = null;
    }

    public TargetBulkApplyOperationHashMap getInsertOperations() {
        return inserts;
    }

    public void clearInsertOperations(){
        inserts = null;
    }

    /**
     * Deletes are always returned before inserts; inserts are consulted only once the delete map
     * yields null.
     */
    public TargetBulkApplyOperation next() {
        TargetBulkApplyOperation nextOp = null;

        if (deletes != null)
            nextOp = deletes.next();
        if (nextOp == null && inserts != null)
            nextOp = inserts.next();
        return nextOp;
    }

    public void resetForNewRetrieval() {
        if (deletes != null)
            deletes.initialize();
        if (inserts != null)
            inserts.initialize();
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        if (deletes != null) {
            strBuf.append("delete operations hashmap:\n");
            strBuf.append(deletes.toString());
        }
        if (inserts != null) {
            strBuf.append("insert operations hashmap:\n");
            strBuf.append(inserts.toString());
        }
        return strBuf.toString();
    }

    /**
     * Options are looked up by subscription name and the target table's full name. Calling this
     * again creates fresh maps, discarding any operations already held.
     */
    public void initContainer(TargetMappingContext mappingContext) throws AgentException
    {
        targetBulkApplyOperationsMetadata.setBulkApplyOptions(BulkApplyOptionsFactory.getBulkApplyOptions(mappingContext.getSubName(), mappingContext.getTargetTableFullName().getFullTableName()));
        targetBulkApplyOperationsMetadata.setTargetMappingContext(mappingContext);
        targetBulkApplyOperationsMetadata.setTableFullName(mappingContext.getTargetTableFullName());

        initHashMaps();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public long getMemoryEstimate()
    {
        long deletesMemEstimate = 0;
        if (deletes != null)
            deletesMemEstimate = deletes.getMemoryEstimate();
        long insertsMemEstimate = 0;
        if (inserts != null)
            insertsMemEstimate = inserts.getMemoryEstimate();
        return fixedOverhead + deletesMemEstimate + insertsMemEstimate;
    }

    /**
     * Empty means both maps are null, not that they have no entries: an initialized container
     * holding zero operations counts as non-empty.
     */
    public boolean isEmpty() {
        if (deletes == null && inserts == null)
            return true;
        else
            return false;
    }

    /**
     * The comparison is strict: with a 1000-byte threshold, 600 + 400 bytes is not reached, while
     * 600 + 401 is.
     */
    public boolean bulkApplySizeThresholdReached()
    {
        long deletesSize = 0;
        long insertsSize = 0;
        if (deletes != null)
            deletesSize = deletes.getDataSizeInBytes();
        if (inserts != null)
            insertsSize = inserts.getDataSizeInBytes();

        if ((deletesSize + insertsSize) > targetBulkApplyOperationsMetadata.getBulkLoadThresholdInBytes())
            return true;
        else
            return false;
    }

    public int getNumberOfOperationsInContainer() {
        int numDeletes = 0;
        if (deletes != null)
            numDeletes = deletes.size();
        int numInserts = 0;
        if (inserts != null)
            numInserts = inserts.size();
        return numDeletes + numInserts;
    }
}
