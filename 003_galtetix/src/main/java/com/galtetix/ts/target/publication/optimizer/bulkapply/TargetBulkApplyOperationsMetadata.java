/*
 * Holds the per-container bulk-apply settings. The byte threshold is read from TsProperties when
 * the object is built, and the options, mapping context and table name are filled in later by the
 * container's initContainer. A subclass can override init() to source the threshold differently.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbTableName;

public class TargetBulkApplyOperationsMetadata
{
    private TargetMappingContext targetMappingContext = null;
    private BulkApplyOptions bulkApplyOptions;
    /**
     * This value is set once in init() and is not changed by any setter;
     * getBulkLoadThresholdInBytes returns it.
     */
    protected long bulkApplyDataSizeThreshold;
    private DbTableName tableFullName;

    public TargetBulkApplyOperationsMetadata() {
        init();
    }

    protected void init() {
        bulkApplyDataSizeThreshold = TsProperties.getBulkApplyDataSizeThresholdInBytes();
    }

    public BulkApplyOptions getBulkApplyOptions() {
        return bulkApplyOptions;
    }

    public void setBulkApplyOptions(BulkApplyOptions bulkApplyOptions) {
        this.bulkApplyOptions = bulkApplyOptions;
    }

    public TargetMappingContext getTargetMappingContext() {
        return targetMappingContext;
    }

    public long getBulkLoadThresholdInBytes() {
        return bulkApplyDataSizeThreshold;
    }

    public void setTargetMappingContext(TargetMappingContext targetMappingContext) {
        this.targetMappingContext = targetMappingContext;
    }

    public DbTableName getTableFullName() {
        return tableFullName;
    }

    public void setTableFullName(DbTableName tableFullName) {
        this.tableFullName = tableFullName;
    }
}
