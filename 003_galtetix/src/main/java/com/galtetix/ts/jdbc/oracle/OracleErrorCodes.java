package com.galtetix.ts.jdbc.oracle;

/**
 * Oracle vendor codes, compared against SQLException.getErrorCode(). For example, 942 is
 * ORA-00942.
 */
public class OracleErrorCodes {
	// the Oracle error code for non existent column is ORA-00904:<column or alias> invalid identifier

	/** oracle column does not exist error code. */
	public static final int COLUMN_DOES_NOT_EXIST_CODE = 904;
	
	/** oracle table does not exist or view does not exist error code. */
	public static final int TABLE_OR_VIEW_DOES_NOT_EXIST_CODE = 942;
	
	/** oracle invalid ROWID error code. */
	public static final int INVALID_ROWID = 1410;
}
