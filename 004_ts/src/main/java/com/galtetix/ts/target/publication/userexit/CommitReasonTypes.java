/*
 * Holds int codes one through eight for why a commit happened, such as a source commit, refresh,
 * shutdown or DDL processing.
 */
package com.galtetix.ts.target.publication.userexit;

public class CommitReasonTypes {
	
	public static final int SOURCE_COMMIT = 1;
	
	public static final int OPERATION_WITHOUT_COMMITMENT_CONTROL = 2;
	
	public static final int REFRESH = 3;
	
	public static final int SHUTDOWN = 4;
	
	public static final int REPORT_POSITION = 5;
	
	public static final int OTHER = 6;
	
	public static final int INTERIM_COMMIT = 7;
	
	public static final int PROCESSING_DDL = 8;

}
