/*
 * Declares one callback for a conflicting row. It receives a control block plus the target's
 * before and current records and the source's before and after records, returns a boolean, and may
 * throw ConflictResolutionUserExitException.
 */
package com.galtetix.ts.target.publication.userexit.cdr;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;

public interface ConflictResolutionUserExit {

	public abstract boolean resolveConflict(
			ConflictResolutionUserExitControl p_ConflictControlBlock, 		
			DataRecordIF p_TargetBeforeDataRecord, 
			DataRecordIF p_TargetCurrentDataRecord,
			DataRecordIF p_SourceBeforeDataRecord, 
			DataRecordIF p_SourceAfterDataRecord) throws ConflictResolutionUserExitException;

}
