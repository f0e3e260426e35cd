package com.galtetix.ts.client.messaging.assign;

/**
 * Wrapper class to hold info for a summarization column assignment
 *
 */
public class AssignSummarizationColumn {
	// the target column name for this summarization column assignment
	private String targetColumnName;
	
	// the source column name 
	private String sourceColumnName;
	
	// the summarization type
    private int summarizationType;
    
	/**
	 * Constructor.  Creates an assignment for a summarization column.
	 * @param targetColumnName The name of the target column the summarization column is mapping to.
	 */
	public AssignSummarizationColumn(String targetColumnName) {
		this.targetColumnName = targetColumnName;
		// New entries default to summarization type 1 and an empty source name. The empty name
		// makes doMapColumns use the existing mapping's source value.
		summarizationType = 1;
		sourceColumnName = "";
	}

	public String getSourceColumnName() {
		return sourceColumnName;
	}

	public void setSourceColumnName(String sourceColumnName) {
		this.sourceColumnName = sourceColumnName;
	}
	
	public int getSummarizationType() {
		return summarizationType;
	}

	public void setSummarizationType(int summarizationType) {
		this.summarizationType = summarizationType;
	}
		
	public String getTargetColumnName() {
		return targetColumnName;
	}

	public void setTargetColumnName(String targetColumnName) {
		this.targetColumnName = targetColumnName;
	}
	
	/**
	 * Override.
	 * @return String The target column name for this summarization column assignment.
	 */
	public String toString() 
	{
		// String conversion of this object yields only the target column name.
		return targetColumnName;
	}
}
