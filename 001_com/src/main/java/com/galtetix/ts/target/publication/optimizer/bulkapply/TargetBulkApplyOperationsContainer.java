/*
 * Holds the pending bulk-apply work for one target table as two hash maps, one for deletes and one
 * for inserts, together with metadata built from the table's mapping context. The maps stay null
 * until initContainer or initHashMaps creates them, so callers must initialize the container
 * before any put or remove. Retrieval through next returns every delete before the first insert,
 * and resetForNewRetrieval rewinds both maps for another pass. The size, count and memory methods
 * treat a null map as empty, so an uninitialized container reports no work and zero bytes.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.filter.UnModifiableColumnsFilter;
import com.galtetix.ts.primitive.formatter.ColumnNameFormatter;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptionsFactory;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbUtils;

import java.util.ArrayList;

/**
 * This class represents a wrapper for target bulk-apply operations objects,
 * Comprises two Hashmaps:
 * One for delete operations 
 * One for insert operations
 * 
 */
public class TargetBulkApplyOperationsContainer implements MemoryEstimatable {
    
    protected static final int fixedOverhead=0;
    /**
     * Both maps stay null until initHashMaps runs; the put and remove methods use them without a
     * null check, so calling them first throws NullPointerException.
     */
    private TargetBulkApplyOperationHashMap deletes=null;
    private TargetBulkApplyOperationHashMap inserts=null;
    
    //-- 1 batch request per table name
    protected TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata=null;
    /**
     * Set to true only at the end of initContainer; calling initHashMaps directly does not change
     * it.
     */
    private boolean initialized = false;
    /**
     * Once putDeleteOperation sets this flag, no method here sets it back to false, including
     * initHashMaps.
     */
    private boolean hasDeleteWithNullKeyValue = false;
    
    /**
     * Building the metadata in the constructor means getTargetBulkApplyOperationsMetadata never
     * returns null, even before initContainer has run.
     */
    public TargetBulkApplyOperationsContainer() {
        //Create an op metadata for this container.
        createMetadata();
    }
    
    protected void createMetadata() {
        targetBulkApplyOperationsMetadata = new TargetBulkApplyOperationsMetadata();
    }
    /**
     *  Returns the metadata for this container.
     *  
     * @return the metadata for this container
     */
    public  TargetBulkApplyOperationsMetadata getTargetBulkApplyOperationsMetadata() {
        return targetBulkApplyOperationsMetadata;
    }
    
    /**
     * Replaces the delete and insert hashmaps with new empty ones.
     */
    public void initHashMaps() {
        // Dropping both maps discards all pending operations, but the metadata and the initialized
        // flag are kept, so the container still reports its table name and options.
        deletes = new TargetBulkApplyOperationHashMap();
        inserts = new TargetBulkApplyOperationHashMap();
    }
    
    public void putDeleteOperation(TargetBulkApplyOperation bulkApplyOperation) {
        deletes.put(bulkApplyOperation);
        if(bulkApplyOperation.isDeleteWithNullKeyValue()) {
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
    public TargetBulkApplyOperationHashMap getInsertOperations() {
        return inserts;
    }
    
    /**
     * Returns all deletes before any insert, so a delete is never applied after an insert for the same key
     * @return
     */
    public TargetBulkApplyOperation next() {
        // The deletes map is consulted first, and inserts only once deletes.next() returns null. A
        // null result therefore means both maps are exhausted or were never created.
        TargetBulkApplyOperation nextOp = null;
        if(deletes!=null)
            nextOp = deletes.next();
        if(nextOp==null && inserts!=null)
            nextOp = inserts.next();
        return nextOp;
    }
    
    /**
     * Resets the two hashmaps so that they can be iterated again 
     */
    public void resetForNewRetrieval() {
        // A null map has nothing to rewind, so it is skipped rather than created.
        if (deletes!=null)
            deletes.initialize();
        if (inserts!=null)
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
    
    public void initContainer(TargetMappingContext mappingContext) {
        // The options are looked up from the mapping context's sub name and the full target table
        // name, and are stored before the maps exist.
        BulkApplyOptions bulkApplyOptions = BulkApplyOptionsFactory.getBulkApplyOptions(mappingContext.getSubName(), mappingContext.getTargetTableFullName().getFullTableName());
        targetBulkApplyOperationsMetadata.setBulkApplyOptions(bulkApplyOptions);
        targetBulkApplyOperationsMetadata.setTargetMappingContext(mappingContext);
        targetBulkApplyOperationsMetadata.setTableFullName(mappingContext.getTargetTableFullName());
        //set the hashmaps
        initHashMaps();
        TargetBulkApplyOperationsMetadata bulkMeta = this.targetBulkApplyOperationsMetadata;
        bulkMeta.setTargetTable(mappingContext.getTargetTable());
        bulkMeta.setSubName(mappingContext.getSubName());
        // Only the columns that pass UnModifiableColumnsFilter are formatted with the customer
        // database charset and joined with "," to form the assigned-column list.
        AbstractColumnSet<Column> filteredColumnSet = mappingContext.getTargetTable().getColumnSet().filter(
                new UnModifiableColumnsFilter());
        String commaSeparatedModifiableColumns = filteredColumnSet
                .format(new ColumnNameFormatter(mappingContext.getTargetPublisherProxy()
                        .getCustomerDatabaseCharset()), ",");  //$NON-NLS-1$  
        bulkMeta.setCommaSeparatedListOfKeyColumns(mappingContext.getCommaSeparatedListOfKeyColumns());
        bulkMeta.setCommaSeparatedListOfAssignedColumns(commaSeparatedModifiableColumns);
        bulkMeta.setKeyColumnNullable(mappingContext.isKeyColumnNullable());
        bulkMeta.setKeyColumnNames(mappingContext.getKeyColumnNames());
        // This fills the nullable and not-nullable key name lists from the same
        // isKeyColumnNullable value that was stored in the metadata just above.
        computeNullableKeyColumns(mappingContext, mappingContext.isKeyColumnNullable());
 
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    
    }

    @Override
    public long getMemoryEstimate()  {
        long deletesMemEstimate=0;
        if (deletes != null) { 
            deletesMemEstimate = deletes.getMemoryEstimate();
        }
        long insertsMemEstimate = 0;
        if (inserts != null) { 
            insertsMemEstimate  = inserts.getMemoryEstimate();
        }
        // fixedOverhead is 0, so the estimate is just the sum of the two map estimates; a map that
        // was never created counts as 0.
        return fixedOverhead + deletesMemEstimate + insertsMemEstimate;
    }
    
    public boolean isEmpty() {
        boolean isEmpty = true;
        // The container is empty only when each map is either null or of size 0.
        if ( (deletes == null || deletes.size()==0) && (inserts == null || inserts.size()==0) ) {
            isEmpty = true;
        }
        else {
            isEmpty = false;
        }
        return isEmpty;
    }
    

    public boolean bulkApplySizeThresholdReached() {
        long deletesSize = 0;
        long insertsSize = 0;
        if (deletes != null) {
            deletesSize = deletes.getDataSizeInBytes();
        }
        if (inserts != null) {
            insertsSize = inserts.getDataSizeInBytes();
        }
        // The check is strictly greater than the threshold. With a 1000-byte threshold, 400 delete
        // bytes plus 600 insert bytes gives false, and one more byte gives true.
        if ( (deletesSize + insertsSize) > (targetBulkApplyOperationsMetadata.getBulkLoadThresholdInBytes())) {
            return true;
        }
        else {
        return false;    
        }
        
    }
    
    public int getNumberOfOperationsInContainer() {
        int numDeletes=0;
        if (deletes != null) {
            numDeletes = deletes.size();
        }
        int numInserts=0;
        if (inserts != null) {
            numInserts = inserts.size();
        }
        // Delete entries and insert entries are counted separately, so a key present in both maps
        // counts twice.
        return (numDeletes + numInserts);
    }
    

    /**
     * This is the same delete-plus-insert byte sum that bulkApplySizeThresholdReached uses,
     * returned without any comparison.
     */
    public long getApplySizeBytes() {
        long deletesSize = 0;
        long insertsSize = 0;
        if (deletes != null) {
            deletesSize = deletes.getDataSizeInBytes();
        }
        if (inserts != null) {
            insertsSize = inserts.getDataSizeInBytes();
        }
        return (deletesSize + insertsSize);
        
    }
    
    private void computeNullableKeyColumns(TargetMappingContext mappingContext, boolean isKeyColumnNullable) {
    	// When some key column is nullable, each target key column is escaped for the target
    	// database and sorted by its own isNullable flag. For example, keys ID (not null) and CODE
    	// (nullable) give the not-nullable list [ID] and the nullable list [CODE], each escaped.
    	if (isKeyColumnNullable) {
    		ArrayList<String> nullableKeyColNames = new ArrayList<String>();
    		ArrayList<String> notNullableKeyColNames = new ArrayList<String>();
    		ArrayList<Column> keyColList = mappingContext.getTargetKeyColumns();
    		for(int i=0;i<keyColList.size();i++) 
    		{
    			Column keyCol  = keyColList.get(i);
    			String colName = DbUtils.escapeColumn(keyCol.getColumnName(), mappingContext.getTargetDbName());
    			if(keyCol.isNullable())
    				nullableKeyColNames.add(colName); //Escape 
    			else
    				notNullableKeyColNames.add(colName); 
    		}
    		this.targetBulkApplyOperationsMetadata.setNotNullableKeyColumnNames(notNullableKeyColNames);
    		this.targetBulkApplyOperationsMetadata.setNullableKeyColumnNames(nullableKeyColNames);
    	}
    	else {
            // Here every key column name from the mapping context is treated as not nullable, is
            // not escaped by this method, and the nullable list is left empty.
            this.targetBulkApplyOperationsMetadata.setNotNullableKeyColumnNames(mappingContext.getKeyColumnNames());
            this.targetBulkApplyOperationsMetadata.setNullableKeyColumnNames(new ArrayList<String>());
    		
    	}
	}

}
