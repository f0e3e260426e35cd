/*
 * Holds the details of one replication conflict in plain mutable fields: subscription name, source
 * and target schema, table and member names, the source timestamp, operation and conflict codes,
 * the column count and a resolution flag. The setters fill it in and the interface getters read it
 * back. Nothing is checked, so any int code or null name is stored as given.
 */
package com.galtetix.ts.target.publication.userexit.cdr;

import java.sql.Timestamp;

public class ConflictResolutionUserExitControlBlock implements
		ConflictResolutionUserExitControl {

	private String subscriptionName;
	
	private String sourceSchemaName;
	private String sourceTableName;
	private String sourceMemberName;
	/**
	 * The setter keeps the caller's Timestamp object, so later changes to that object show up
	 * through getSourceTimestamp.
	 */
	private Timestamp sourceTimestamp;
	
	private String targetSchemaName;
	private String targetTableName;
	private String targetMemberName;
	
	/**
	 * Stores whatever setOperationType received. The interface names 1 insert, 2 update and 3
	 * delete, whereas TableSQLStatementTypes uses 2 for delete and 3 for update.
	 */
	private int operationType;
	/**
	 * Meant to hold ROW_EXISTS 1, ROW_MISSING 2 or ROW_DIFFERENT 3, but no check limits it to
	 * those.
	 */
	private int conflictType;
	private int columnCount;
	
	/**
	 * Stays false until setPerformResolution is called.
	 */
	private boolean performResolution;
	
	
	public final String getSubscriptionName() {
		return subscriptionName;
	}

	public final String getSourceSchemaName() {
		return sourceSchemaName;
	}

	public final String getSourceTableName() {
		return sourceTableName;
	}
	
    public final String getSourceMemberName() {
		return sourceMemberName;
	}
    
    public final Timestamp getSourceTimestamp() {
		return sourceTimestamp;
	}
    
	public final String getTargetSchemaName() {
		return targetSchemaName;
	}

	public final String getTargetTableName() {
		return targetTableName;
	}
    
	public final String getTargetMemberName() {
		return targetMemberName;
	}
	
    public final int getColumnCount() {
		return columnCount;
	}
    
    public final int getOperationType() {
		return operationType;
	}

	public final int getConflictType() {
		return conflictType;
	}
	
	public final void setPerformResolution(boolean p_Resolution) {
		performResolution = p_Resolution;
	}
	
	/**
	 * Reads the same flag as performResolution; only performResolution is declared by the
	 * interface.
	 */
	public final boolean isPerformResolution() {
		return performResolution;
	}

	public final void setConflictType(int aConflictType) {
		conflictType = aConflictType;
	}

	public final void setColumnCount(int aColumnCount) {
		columnCount = aColumnCount;
	}

	public final void setOperationType(int anOperationType) {
		operationType = anOperationType;
	}

	public final void setSourceMemberName(String aSourceMemberName) {
		sourceMemberName = aSourceMemberName;
	}

	public final void setSourceSchemaName(String aSourceSchemaName) {
		sourceSchemaName = aSourceSchemaName;
	}

	public final void setSourceTableName(String aSourceTableName) {
		sourceTableName = aSourceTableName;
	}
	
	public final void setSourceTimestamp(Timestamp aSourceTimestamp) {
		this.sourceTimestamp = aSourceTimestamp;
	}

	public final void setSubscriptionName(String aSubscriptionName) {
		subscriptionName = aSubscriptionName;
	}

	public final void setTargetMemberName(String aTargetMemberName) {
		targetMemberName = aTargetMemberName;
	}

	public final void setTargetSchemaName(String aTargetSchemaName) {
		targetSchemaName = aTargetSchemaName;
	}

	public final void setTargetTableName(String aTargetTableName) {
		targetTableName = aTargetTableName;
	}

	/**
	 * Uses the timestamp's own toString. If setSourceTimestamp was never called, the field is null
	 * and this throws NullPointerException.
	 */
	public String getSourceTimestampAsString() {
		return sourceTimestamp.toString();
	}
	
	public boolean performResolution() {
		return performResolution;
	}
}
