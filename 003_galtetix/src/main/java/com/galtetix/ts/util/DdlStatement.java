/*
 * Represents one replicated DDL event as an ordered array of statement batches, together with the
 * table it targets, its statement and entry types, a commit timestamp and a bitmask of target-side
 * actions. Callers read the SQL either as a flat array through getDdlStatements or as one
 * concatenated string through toOneStatement, and both walk the batches in array order. The batch
 * array can later be prepended to or replaced wholesale, and readers see whichever array is
 * current. The applied flag is read and written under the object's monitor, so a flag set on one
 * thread is visible to another that calls isApplied.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DdlStatement
{
	/**
	 * This flag indicates the DDL statement may cause a table re-org to occur.
	 * Such re-org may cause potential lock contention problems.
	 */
	public static final int RE_ORG_REQUIRED = 0x01;
	
	private String defaultSchema;
	private DdlStatementsBatch[] ddlBatches;
	private String tableSchema;
    private String tableName;
	private TsDdlStatementTypes ddlStmtType;
	private TsDdlEntryType ddlEntryType;
	private Timestamp commitTimestamp;
	private boolean isDdlFirstOperation;
	private boolean isApplied;
	private long targetActions;
	
	public DdlStatement(String defaultSchema, DdlStatementsBatch[] ddlBatches, String tableSchema, 
			String tableName, TsDdlStatementTypes ddlType, long commitTime, 
			TsDdlEntryType ddlEntryType, boolean isDdlFirstOperation, long targetActions) 
	{
		this.targetActions = 0L;
		
		setDefaultSchema(defaultSchema);
		setDdlStatementsBatch(ddlBatches);
		setTableSchema(tableSchema);
		setTableName(tableName);
		setDdlStmtType(ddlType);
		// commitTime is taken as milliseconds since the epoch, as Timestamp's long constructor
		// expects.
		setCommitTimestamp(new Timestamp(commitTime));
		setDdlEntryType(ddlEntryType);
		setTargetActions(targetActions);
		// On the TSUDB product the first-operation flag is always stored as false, whatever the
		// caller passes.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
			this.isDdlFirstOperation = false;
		else
			this.isDdlFirstOperation = isDdlFirstOperation;
	}
	
	/**
	 * Constructor which takes a single batch, and invokes main constructor with a single-entry array.
	 */
	public DdlStatement(String defaultSchema, DdlStatementsBatch ddlBatch, String tableSchema, 
            String tableName, TsDdlStatementTypes ddlType, long commitTime, 
            TsDdlEntryType ddlEntryType, boolean isDdlFirstOperation, long targetActions) 
    {
		// Wraps the single batch in a one-element array so every instance keeps the array form
		// that the other methods iterate over.
		this(defaultSchema,new DdlStatementsBatch[] {ddlBatch}, tableSchema, tableName, ddlType, commitTime, ddlEntryType, isDdlFirstOperation, targetActions);
	}
	   
	/**
	 *  Setter-getter for Default Schema
	 */
	public void setDefaultSchema(String defaultSchema)
	{
		this.defaultSchema = defaultSchema;
	}
	
	public String getDefaultSchema()
	{
		return defaultSchema;
	}
	

	/**
	 *  Setter-getter for DDL list
	 */
	private void setDdlStatementsBatch(DdlStatementsBatch[] ddlStatementsBatches) 
	{
		ddlBatches = ddlStatementsBatches;
	}

	public DdlStatementsBatch[] getDdlStatementsBatches() 
	{
		return ddlBatches;
	}
	
	/**
	 * Flattens the batches in order; for example, batches {"a","b"} and {"c"} give {"a","b","c"}.
	 * Every batch must hold a non-null statement array.
	 */
	public String[] getDdlStatements() {
		List<String> list = new ArrayList<String>();
		
		for (DdlStatementsBatch ddlStatementsBatch : ddlBatches) {
			String[] strings = ddlStatementsBatch.getDdlStatements();
			
			for (int i = 0; i < strings.length; i++) {
				list.add(strings[i]);
			}
		}
		
		String[] arr = new String[list.size()];
		return list.toArray(arr);
	}
	
	/**
	 *  Setter-getter for Schema name for which a DDL is fired
	 */

	public void setTableSchema(String schema)
	{
		this.tableSchema = schema;
	}
	
	public String getTableSchema()
	{
		return tableSchema;
	}
	
	/**
	 *  Setter-getter for Table name for which a DDL is fired
	 */

	public void setTableName(String tabName)
    {
        this.tableName = tabName;
    }
    
    public String getTableName()
    {
        return tableName;
    }
    
	/**
	 *  Setter-getter for DDL statement type
	 */
	private void setDdlStmtType(TsDdlStatementTypes ddlStmtType) 
	{
		this.ddlStmtType = ddlStmtType;
	}
	
	public TsDdlStatementTypes getDdlStatementType() 
	{
		return ddlStmtType;
	}

	private void setDdlEntryType(TsDdlEntryType ddlEntryType) 
	{
		this.ddlEntryType = ddlEntryType;
	}
	
	public TsDdlEntryType getDdlEntryType() 
	{
		return ddlEntryType;
	}
	
	/**
	 *  Insert operations
	 */
	public void insertFirstStatementsBatch(DdlStatementsBatch ddlStatementsBatch) 
	{
		// Prepending copies into a new array one slot longer, so an array obtained earlier from
		// getDdlStatementsBatches is left as it was.
		insertStatementsBatchAtPosition(0, ddlStatementsBatch);
	}
	
	public void replaceDdlStatementsBatch(DdlStatementsBatch ddlStatementsBatch) 
	{
		// Drops every earlier batch, so afterwards the statement consists of this batch alone.
		ddlBatches = new DdlStatementsBatch[1];
		ddlBatches[0] = ddlStatementsBatch;
	}
	/*
	 * Insert new element in the batch array at the given position
	*/		
	private void insertStatementsBatchAtPosition(int position, DdlStatementsBatch ddlStatementsBatch) 
	{
		DdlStatementsBatch[] tmp = new DdlStatementsBatch[ddlBatches.length + 1];
		boolean entryInserted = false;
		
		int k = 0;
		// Traced with batches [A,B] and position 0: at i=0 the new batch N goes to tmp[0] and, now
		// shifted, A goes to tmp[1]; at i=1 B goes to tmp[2], giving [N,A,B]. The new batch is
		// placed only when position is below the current length, and the only caller passes 0.
		for (int i = 0; i < ddlBatches.length; i++) 
		{
			k = i;
			if (i == position) 
			{
				tmp[k] = ddlStatementsBatch;
				entryInserted = true;
			}
			if (entryInserted) 
			{
				k = i + 1;
			}
			tmp[k] = ddlBatches[i];
		}
		
		ddlBatches = tmp;
	}
	
	public String toOneStatement()
	{
	    StringBuilder allStmts = new StringBuilder();
	    for (DdlStatementsBatch ddlLine : ddlBatches)
		{
	        // Batches are joined with no separator between them.
	        allStmts.append(ddlLine.toOneStatement());
		}
		return allStmts.toString();
	}

	public synchronized void setIsApplied()
	{
		isApplied = true;
	}
	
	public synchronized boolean isApplied()
	{
		return isApplied;
	}
	public Timestamp getCommitTimestamp() 
	{
		return commitTimestamp;
	}

	private void setCommitTimestamp(Timestamp commitTimestamp) 
	{
		this.commitTimestamp = commitTimestamp;
	}
	
	public boolean isDdlFirstOperation() 
	{
		return isDdlFirstOperation;
	}
	
	public String toString()
	{
		// A null batch array yields an empty string; otherwise the statement type and the commit
		// timestamp must be non-null, or the toString calls below throw.
		if (null == ddlBatches)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (DdlStatementsBatch ddlLine : ddlBatches)
		{
			sb.append(" DDL Batch {");
			sb.append(ddlLine.toOneStatement());
			sb.append("}");
		}
		sb.append(" Default Schema {");
		sb.append(getDefaultSchema());
		sb.append("}");
		sb.append(" Table Schema {");
		sb.append(getTableSchema());
		sb.append("}");
		sb.append(" Table Name {");
		sb.append(getTableName());
		sb.append("}");
		sb.append(" Statement Type {");
		sb.append(getDdlStatementType().toString());
		sb.append("}");
		sb.append(" Commit Time {");
		sb.append(commitTimestamp.toString());
		sb.append("}");
		
		
		return sb.toString();
	}
	
    public DbTableName getDbTableName()
    {
        // Returns null unless both schema and table name are set; the name is built against the
        // current customer database taken from DefaultDb.
        if (null != getTableSchema() && null != getTableName())
        {
          return DbTableName.getDbTableName(DefaultDb.DEFAULTDB, getTableSchema(), getTableName());
        }
        return null;
    }

    public void setTargetActions(long targetActions) {
		this.targetActions = targetActions;
	}
    
	public long getTargetActions() {
		return targetActions;
	}
	
	public boolean hasTargetActions() {
		// True when any action bit is set, not only RE_ORG_REQUIRED.
		return targetActions != 0L;
	}
	
	/*
	 * Returns true if a DDL statement may cause a re-org on the target side.
	 * This may lead to lock contention problems. Such DDL statements should
	 * preferably be executed in a single transaction to reduce lock contention.
	 */
	public boolean isReorgRequired() {
		// Example: targetActions 3 gives 3 & 1 = 1, so true; targetActions 2 gives 2 & 1 = 0, so
		// false.
		return (targetActions & RE_ORG_REQUIRED) != 0;
	}
}
