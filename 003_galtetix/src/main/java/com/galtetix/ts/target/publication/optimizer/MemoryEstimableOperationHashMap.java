package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Operation collection backed by a HashMap keyed by TargetBulkApplyOperationHashKey. next() yields
 * entries in the map's order, not arrival order.
 */
public abstract class MemoryEstimableOperationHashMap<O> extends OperationCollection<O> implements MemoryEstimatable
{
    private final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    // Overhead for the MemoryEstimableOperationHashMap instance itself.
    private final static int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    // Overhead associated with an empty operations collection (comprising the
    // HashMap instance itself, an Iterator instance, a HashMap$EntrySet
    // instance, the HashMap table array, and the
    // references to all the table array entries).
    //
    private final static int actualDataFixedEstimate = 
            MemoryEstimater.Primitive.INT + // hashSize
            memoryEstimater.getObjectReferenceSize() * 2 + // table array refs x2
            memoryEstimater.getArrayOverhead() + // table array itself
            128; // Fudge

    // Fixed overhead for a map instance.
    private final static int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    // Hash entry overhead comprises the HashMap$Entry instance and a reference
    // by the HashMap table array to that instance.
    //
    public final static int hashMapEntryMemoryOverhead = 36;

    /**
     * Starts at the fixed overhead of an empty collection.
     */
    private long memoryEstimate = fixedOverhead;
    protected HashMap<TargetBulkApplyOperationHashKey, O> operations = new HashMap<TargetBulkApplyOperationHashKey, O>();
    
    protected Iterator<Map.Entry<TargetBulkApplyOperationHashKey, O>> iterator;

    @Override
    public void initialize()
    {
        // Dropping the iterator makes the next call to next() start again from the first entry.
        iterator = null;
    }

    @Override
    public O next()
    {
        if (iterator == null)
        {
            // Created lazily on the first next() after initialize. Changing operations while
            // iterating makes the HashMap iterator throw ConcurrentModificationException.
            iterator = operations.entrySet().iterator();
        }
        if (iterator.hasNext()) 
        {
            return iterator.next().getValue();
        }
        // Returns null once all entries are read, until initialize is called.
        return null;
    }
    
    @Override
    public int size()
    {
        return operations.size();
    }

    @Override
    public long getMemoryEstimate()
    {
        return memoryEstimate;
    }
    
    @Override
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        if (operations.size() == 0)
        {
            strBuf.append("is empty\n");
        }
        else
        {
            for (Map.Entry<TargetBulkApplyOperationHashKey, O> entry : operations
                    .entrySet())
            {
                TargetBulkApplyOperationHashKey key = entry.getKey();
                O value = entry.getValue();
                strBuf.append("hash key ").append(key).append(" target operation ").append(value.toString()).append("\n");
            }
        }
        return strBuf.toString();
    }
}
