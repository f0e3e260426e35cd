package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * subscriptionId and tableId are the ID columns. Strings start as null, and ints and booleans
 * start as 0 and false until set.
 */
public class SrcDescribedTables extends MetadataPbTable implements Serializable {
	/**
	 * Keep this value fixed. Changing it stops previously serialized instances from being
	 * deserialized.
	 */
	private static final long serialVersionUID = 1L;

	// ID columns
	private int subscriptionId;
	private int tableId;

	// columns
	public static final int DESCRIBED_SCHEMA_NAME_MAX_LENGTH = 260;

	public int getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	/**
	 * The MAX_LENGTH constants are not checked by the setters here, so callers must keep values
	 * within them.
	 */
	private String describedSchemaName;
	public static final int DESCRIBED_TABLE_NAME_MAX_LENGTH = 260;
	private String describedTableName;
	public static final int DESCRIBED_COMMENT_MAX_LENGTH = 260;
	private String describedComment;
	public static final int DESCRIBED_VERSION_MAX_LENGTH = 26;
	private String describedVersion;
	private boolean beforeImageFlag;
	private boolean multiMemberFlag;
	private int replicationMethod;
	private int sourceTableType;

	/**
	 * @return the describedSchemaName
	 */
	public String getDescribedSchemaName() {
		return describedSchemaName;
	}

	/**
	 * @param describedSchemaName the describedSchemaName to set
	 */
	public void setDescribedSchemaName(String describedSchemaName) {
		// Null is rejected only when assertions are enabled. Without them, null is stored as
		// given.
		assert describedSchemaName != null;
		this.describedSchemaName = describedSchemaName;
	}

	/**
	 * @return the describedTableName
	 */
	public String getDescribedTableName() {
		return describedTableName;
	}

	/**
	 * @param describedTableName the describedTableName to set
	 */
	public void setDescribedTableName(String describedTableName) {
		assert describedTableName != null;
		this.describedTableName = describedTableName;
	}

	/**
	 * @return the describedComment
	 */
	public String getDescribedComment() {
		return describedComment;
	}

	/**
	 * @param describedComment the describedComment to set
	 */
	public void setDescribedComment(String describedComment) {
		assert describedComment != null;
		this.describedComment = describedComment;
	}

	/**
	 * @return the describedVersion
	 */
	public String getDescribedVersion() {
		return describedVersion;
	}
	/**
	 * @param describedVersion the describedVersion to set
	 */
	public void setDescribedVersion(String describedVersion) {
		assert describedVersion != null;
		this.describedVersion = describedVersion;
	}

	/**
	 * @return the beforeImageFlag
	 */
	public boolean getBeforeImageFlag() {
		return beforeImageFlag;
	}

	/**
	 * @param beforeImageFlag the beforeImageFlag to set
	 */
	public void setBeforeImageFlag(boolean beforeImageFlag) {
		this.beforeImageFlag = beforeImageFlag;
	}

	/**
	 * @return the multiMemberFlag
	 */
	public boolean getMultiMemberFlag() {
		return multiMemberFlag;
	}

	/**
	 * @param multiMemberFlag the multiMemberFlag to set
	 */
	public void setMultiMemberFlag(boolean multiMemberFlag) {
		this.multiMemberFlag = multiMemberFlag;
	}

	/**
	 * @return the replicationMethod
	 */
	public int getReplicationMethod() {
		return replicationMethod;
	}

	/**
	 * @param replicationMethod the replicationMethod to set
	 */
	public void setReplicationMethod(int replicationMethod) {
		this.replicationMethod = replicationMethod;
	}

	/**
	 * @return the sourceTableType
	 */
	public int getSourceTableType() {
		return sourceTableType;
	}
	/**
	 * @param sourceTableType the sourceTableType to set
	 */
	public void setSourceTableType(int sourceTableType) {
		this.sourceTableType = sourceTableType;
	}
}
