package com.galtetix.ts.target.publication.userexit.cdr;

import java.sql.Timestamp;

public interface ConflictResolutionUserExitControl {

	//  The following values are for getOperationType() 
	public static final int INSERT = 1;
	/**
	 * These codes differ from TableSQLStatementTypes, where DELETE is 2 and UPDATE is 3, so the
	 * two sets must not be interchanged.
	 */
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	
	//  The following values are for getConflictType() 
	public static final int ROW_EXISTS = 1;
	/**
	 * Conflict codes reuse the values 1 to 3, so a value means nothing without knowing which
	 * getter returned it.
	 */
	public static final int ROW_MISSING = 2;
	public static final int ROW_DIFFERENT = 3;
	
    public String getSubscriptionName();

    public String getSourceSchemaName();
    public String getSourceTableName();
    public String getSourceMemberName();
    
    public Timestamp getSourceTimestamp();
	public String getSourceTimestampAsString();
	
    public String getTargetSchemaName();
    public String getTargetTableName();
    public String getTargetMemberName();
    
    public int getColumnCount();
    
    /**
     * The operation being performed when a conflict is encountered
     * @return the operation type
     */
    public int getOperationType();
    
    
    /**
     * The conflict itself, i.e. if the row exists (in the target)
     * if the row is missing (from the target)
     * or if the row is different (from the source)
     * @return the conflict type
     */
    public int getConflictType();
    
    /**
     * Sets whether the resolution should be performed.
     * @param p_Resolution true to perform the resolution
     */
    public void setPerformResolution(boolean p_Resolution);
    
    /**
     * This returns the flag last given to setPerformResolution.
     */
    public boolean performResolution();
}
