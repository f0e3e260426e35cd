/*
 * Holds the settings one bulk-apply operation needs for one target table, filled in through
 * setters and read back through getters. These include the size threshold, the key and assigned
 * column lists, the subscription name and the mapping context. Only the threshold gets a value on
 * construction. Every other field stays at its default until a caller sets it.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public class TargetBulkApplyOperationsMetadata {
    
    private TargetMappingContext targetMappingContext = null;
    private BulkApplyOptions bulkApplyOptions;
    
    /**
     * Size threshold in bytes. It starts as the job-wide value read in init() and can be replaced
     * per instance through setBulkApplyDataSizeThreshold. getBulkLoadThresholdInBytes reads this
     * same field.
     */
    protected long bulkApplyDataSizeThreshold;
    private DbTableName tableFullName;
    private String commaSeparatedListOfKeyColumns;
    /**
     * All three key column lists are stored and returned as the very list objects passed in, with
     * no copy. A caller that changes a list after setting it, or after getting it, changes what
     * this object holds.
     */
    private ArrayList<String> keyColumnNames;
    private ArrayList<String> notNullableKeyColumnNames;
    private ArrayList<String> nullableKeyColumnNames;
    private String subName;
    
    private Table targetTable;
    private boolean keyColumnNullable;

    private String commaSeparatedListOfAssignedColumns;

    public TargetBulkApplyOperationsMetadata() {
        super();
        init();
    }

    /**
     * Runs from the constructor. A subclass override therefore runs before that subclass's own
     * field initializers, so it must not depend on them.
     */
    protected void init() {
        bulkApplyDataSizeThreshold = TargetBulkApplyOptimizerJob.getBulkApplyDataSizeThresholdInBytes();
    }
    
    public void setBulkApplyDataSizeThreshold(long value) {
        bulkApplyDataSizeThreshold = value;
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
    /**
     * The same field as setBulkApplyDataSizeThreshold, despite the different name. For example,
     * after setBulkApplyDataSizeThreshold(1048576) this returns 1048576.
     */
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
    public void setTargetTable(Table targetTable) {
        this.targetTable = targetTable;
    }
    public Table getTargetTable() {
        return targetTable;
    }
    public void setCommaSeparatedListOfKeyColumns(String commaSeparatedListOfKeyColumns) {
        this.commaSeparatedListOfKeyColumns = commaSeparatedListOfKeyColumns;
    }
    public String getCommaSeparatedListOfKeyColumns() {
        return commaSeparatedListOfKeyColumns;
    }
    public void setCommaSeparatedListOfAssignedColumns(String commaSeparatedListOfAssignedColumns) {
        this.commaSeparatedListOfAssignedColumns = commaSeparatedListOfAssignedColumns;
    }
    public String getCommaSeparatedListOfAssignedColumns() {
        return commaSeparatedListOfAssignedColumns;
    }
    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean isKeyColumnNullable() {
        return keyColumnNullable;
    }

    public void setKeyColumnNullable(boolean keyColumnNullable) {
        this.keyColumnNullable = keyColumnNullable;
    }

    public ArrayList<String> getKeyColumnNames() {
        return keyColumnNames;
    }

    public void setKeyColumnNames(ArrayList<String> keyColumnNames) {
        this.keyColumnNames = keyColumnNames;
    }

    public ArrayList<String> getNotNullableKeyColumnNames() {
        return notNullableKeyColumnNames;
    }

    /**
     * The parameter is named keyColumnNames, but the list is stored only as the not-nullable key
     * columns.
     */
    public void setNotNullableKeyColumnNames(ArrayList<String> keyColumnNames) {
        this.notNullableKeyColumnNames = keyColumnNames;
    }

    public ArrayList<String> getNullableKeyColumnNames() {
        return nullableKeyColumnNames;
    }

    public void setNullableKeyColumnNames(ArrayList<String> keyColumnNames) {
        this.nullableKeyColumnNames = keyColumnNames;
    }
}
